/*
 * Reads a text asset through the AssetManager and returns its contents as one string, for loading
 * bundled JSON.
 */
package com.fenrevex.intelligentmusic.utils.string;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetJsonDataUtil {
    /**
     * 传递json数据
     * @param context
     * @param fileName
     * @return  json数据
     */
    public String  getJson(Context context,  String  fileName)  {
        StringBuilder  stringBuilder  =  new  StringBuilder();
        try  {
            AssetManager  assetManager  =  context.getAssets();
            BufferedReader  bf  =  new  BufferedReader(new  InputStreamReader(assetManager.open(fileName)));
            String  line;
            // readLine strips line endings, so lines are joined with nothing between them; an
            // IOException leaves whatever was read so far, possibly an empty string.
            while  ((line  =  bf.readLine())  !=  null)  {
                stringBuilder.append(line);
            }
        }  catch  (IOException  e)  {
            e.printStackTrace();
        }
        return  stringBuilder.toString();
    }
}

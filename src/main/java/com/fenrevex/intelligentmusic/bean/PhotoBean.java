/*
 * Serializable wrapper holding an ArrayList of PhotoModel entries.
 */
package com.fenrevex.intelligentmusic.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoBean implements Serializable {

    public ArrayList<PhotoModel> photos;
}

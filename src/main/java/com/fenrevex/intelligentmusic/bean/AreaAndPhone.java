/*
 * Holds one dial code entry as three strings fixed at construction. There are no setters, so an
 * entry never changes once built.
 */
package com.fenrevex.intelligentmusic.bean;

/**
 * One dial code entry: the code, the area's name and the first letter that the list sorts by.
 */
public class AreaAndPhone {
    private String num;
    private String area;
    private String first;

    public AreaAndPhone(String num, String area, String first) {
        this.num = num;
        this.area = area;
        this.first = first;
    }

    public String getNum() {
        return num;
    }

    public String getArea() {
        return area;
    }

    public String getFirst() {
        return first;
    }
}

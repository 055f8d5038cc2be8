/*
 * Holds one node's id, name and style as text; with only setters, its values are written but never
 * read back here.
 */
package com.valsalix.blh.bean;

/**
 * One channel node as the server lists it.
 */
public class NodesInfo {
    private String id;
    private String name;
    private String style;

    public void setID(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}

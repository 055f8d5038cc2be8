/*
 * A plain data holder for one face cell in the emoji grids. It holds a drawable resource id, the
 * text inserted for the face, and a face name.
 */
package com.valsalix.blh.emoji;

/**
 * 一个表情格子
 * <p>id is the drawable resource id and character the text put into the EditText. Padding cells at
 * the end of a page are left empty: id 0 and character null.
 */
public class ChatEmoji {
    private int id;
    private String character;
    private String faceName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }
}

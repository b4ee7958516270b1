package com.huantansheng.easyphotos.models.album.entity;

import java.util.ArrayList;

/**
 * Stand-in for com.huantansheng.easyphotos.models.album.entity.AlbumItem (not served by any
 * registry): a named album and its pictures.
 */
public class AlbumItem {
    public String name;
    public ArrayList<Photo> photos = new ArrayList<>();

    public AlbumItem(String name) {
        this.name = name;
    }
}

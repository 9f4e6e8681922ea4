/*
 * Holds a named group of Image objects with a selected flag; addImage admits only non-null images
 * whose path FileUtils.isExist accepts, and creates the list on first use.
 */
package com.donkingliang.imageselector.model;

import com.donkingliang.imageselector.util.FileUtils;

import java.util.ArrayList;

/**
 * 文件夹实体类，用于封装图片文件夹.
 */
public class Folder{

    private String name;

    private boolean selected;

    private ArrayList<Image> images;

    public Folder(String name){
        this.name = name;
    }

    public Folder(String name,ArrayList<Image> images){
        this.name = name;
        // The list is kept as passed, not copied, so later changes to it show through getImages.
        this.images = images;
    }

    public String getName(){
        return name;
    }

    public void addImage(Image image){
        if(image != null && FileUtils.isExist(image.getPath())){
            if(images == null){
                images = new ArrayList<>();
            }
            images.add(image);
        }
    }

    public void setSelected(boolean selected){
        this.selected = selected;
    }

    /**
     * Returns null when built by the name-only constructor and no image has been added yet.
     */
    public ArrayList<Image> getImages() {
        return images;
    }

    public boolean isSelected(){
        return selected;
    }

    @Override
    public String toString() {
        return "Folder{" +
                "name='" + name + '\'' +
                ", images=" + images +
                '}';
    }
}

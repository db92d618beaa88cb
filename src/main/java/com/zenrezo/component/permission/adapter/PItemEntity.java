package com.zenrezo.component.permission.adapter;

/**
 * One cell of the permission grid: a title, the name of its drawable and a description.
 */
public class PItemEntity {
    private final String title;
    private final String imageName;
    private final String desc;

    public PItemEntity(String title, String imageName, String desc) {
        this.title = title;
        this.imageName = imageName;
        this.desc = desc;
    }

    public String getTitle() {
        return title;
    }

    public String getImageName() {
        return imageName;
    }

    public String getDesc() {
        return desc;
    }
}

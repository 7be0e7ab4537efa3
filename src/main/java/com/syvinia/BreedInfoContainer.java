package com.syvinia;

/** A breed of the downloaded list: its name, its Wikipedia link and its picture's URI. */
public class BreedInfoContainer {

    private final String name;
    private final String link;
    private final String image;

    public BreedInfoContainer(String name, String link, String image) {
        this.name = name;
        this.link = link;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}

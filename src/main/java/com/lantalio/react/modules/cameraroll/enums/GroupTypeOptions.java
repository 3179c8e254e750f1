/*
 * Fixed set of group-type filters, each paired with the label string used to look it up.
 */
package com.lantalio.react.modules.cameraroll.enums;

public enum GroupTypeOptions {

    ALBUM("Album"),
    ALL("All"),
    EVENT("Event"),
    FACES("Faces"),
    LIBRARY("Library"),
    PHOTO_STREAM("PhotoStream"),
    SAVED_PHOTOS("SavedPhotos");

    private String name ;

    GroupTypeOptions(String name ){
        this.name = name ;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Case-sensitive match on the current labels; an unknown or null name returns null, so a
     * caller such as Options ends up with a null filter.
     */
    public static GroupTypeOptions parse(String name) {
        for(GroupTypeOptions source : values()){
            if(source.getName().equals(name)){
                return source;
            }
        }
        return null;
    }
}

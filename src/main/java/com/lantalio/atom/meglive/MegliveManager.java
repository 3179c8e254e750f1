/*
 * Lazily creates one shared instance with double-checked locking; the volatile field makes sure
 * other threads see the instance only after it is fully constructed.
 */
package com.lantalio.atom.meglive;

public class MegliveManager {

    private static volatile MegliveManager instance;

    private MegliveManager(){

    }

    public static MegliveManager getInstance(){
        if(instance == null){
            synchronized (MegliveManager.class){
                if(instance == null){
                    instance = new MegliveManager();
                }
            }
        }
        return instance;
    }

}

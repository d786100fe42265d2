/*
 * Plain holder for an id, a text content, an image list and an audio item, with no parsing or
 * checks of its own.
 */
package com.zalviza.know.model;

import com.zalviza.audio.AudioInfo;
import com.zalviza.datacenter.ImageAble;

import java.util.List;

public class InputBarInfo {
    private String id;
    /**
     * The setter stores the caller's list itself, so later changes to that list show through here.
     */
    private List<ImageAble> imgs;
    private AudioInfo audio;
    private String content;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public List<ImageAble> getImgs() {
        return imgs;
    }
    public void setImgs(List<ImageAble> imgs) {
        this.imgs = imgs;
    }
    public AudioInfo getAudio() {
        return audio;
    }
    public void setAudio(AudioInfo audio) {
        this.audio = audio;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    
}

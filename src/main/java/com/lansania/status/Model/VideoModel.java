/*
 * Holds a video list response: status fields plus a list of DataBean records, each with one
 * video's id, title, thumbnail, path, size, tags and likes. Both the outer class and DataBean are
 * Serializable, so the whole response can pass through Java serialization as long as the concrete
 * list stored in data is serializable too.
 */
package com.lansania.status.Model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding or
 * removing a field makes copies serialized earlier fail to deserialize.
 */
public class VideoModel implements Serializable {

    private String App_Update;
    private boolean success;
    private String message;
    /**
     * The total count is kept as text, so arithmetic on it needs parsing first, and nothing ties
     * it to the size of data.
     */
    private String total_videos;
    private List<DataBean> data;

    public String getApp_Update() {
        return App_Update;
    }

    public void setApp_Update(String App_Update) {
        this.App_Update = App_Update;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTotal_videos() {
        return total_videos;
    }

    public void setTotal_videos(String total_videos) {
        this.total_videos = total_videos;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Must stay Serializable, since serializing VideoModel also serializes every element of data.
     */
    public static class DataBean implements Serializable {

        private String VideoID;
        private String Title;
        private String ThumbImage;
        private String VideoPath;
        private int File_Size;
        private String Tags;
        private String Likes;

        public String getVideoID() {
            return VideoID;
        }

        public void setVideoID(String VideoID) {
            this.VideoID = VideoID;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getThumbImage() {
            return ThumbImage;
        }

        public void setThumbImage(String ThumbImage) {
            this.ThumbImage = ThumbImage;
        }

        public String getVideoPath() {
            return VideoPath;
        }

        public void setVideoPath(String VideoPath) {
            this.VideoPath = VideoPath;
        }

        public int getFile_Size() {
            return File_Size;
        }

        public void setFile_Size(int File_Size) {
            this.File_Size = File_Size;
        }

        public String getTags() {
            return Tags;
        }

        public void setTags(String Tags) {
            this.Tags = Tags;
        }

        public String getLikes() {
            return Likes;
        }

        public void setLikes(String Likes) {
            this.Likes = Likes;
        }
    }
}

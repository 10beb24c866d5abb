/*
 * Holds the response for one video together with its related videos: top-level status fields
 * (update string, success text, message, related count) plus two lists of nested records. Each
 * getter hands back the stored reference and each setter replaces it, with no validation or
 * copying. Because nothing maps names explicitly, the field names, with their capitals and
 * underscores, are the names any field-based mapper would read or write.
 */
package com.lansania.status.Model;

import java.util.List;

public class VideoDetailModel {

    private String App_Update;
    /**
     * success is kept as text here, unlike the boolean in VideoModel, so callers compare strings
     * instead of testing a flag.
     */
    private String success;
    private String message;
    /**
     * Stays 0 until set, and it is stored apart from the related list, so nothing keeps it equal
     * to that list's size.
     */
    private int totalRelatedVideos;
    private List<MainVideoBean> main_video;
    private List<RelatedBean> related;

    public String getApp_Update() {
        return App_Update;
    }

    public void setApp_Update(String App_Update) {
        this.App_Update = App_Update;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getTotalRelatedVideos() {
        return totalRelatedVideos;
    }

    public void setTotalRelatedVideos(int totalRelatedVideos) {
        this.totalRelatedVideos = totalRelatedVideos;
    }

    /**
     * Returns null until setMain_video runs, so callers that iterate should check for that.
     */
    public List<MainVideoBean> getMain_video() {
        return main_video;
    }

    public void setMain_video(List<MainVideoBean> main_video) {
        this.main_video = main_video;
    }

    public List<RelatedBean> getRelated() {
        return related;
    }

    public void setRelated(List<RelatedBean> related) {
        this.related = related;
    }

    /**
     * Carries one video's id, title, thumbnail, path, size, tags and likes. RelatedBean holds the
     * same seven fields but is a distinct type, so a list of one cannot be assigned to a list of
     * the other without copying.
     */
    public static class MainVideoBean {

        private String VideoID;
        private String Title;
        private String ThumbImage;
        private String VideoPath;
        /**
         * File_Size is an int, so values above 2147483647 cannot be held.
         */
        private int File_Size;
        private String Tags;
        /**
         * Likes is text rather than a number, so counting or sorting by it needs parsing first.
         */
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

    /**
     * Entries of the related list. Getters return null for any field never set, and getFile_Size
     * returns 0 in that case.
     */
    public static class RelatedBean {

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

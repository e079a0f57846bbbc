/*
 * Plain public fields named after the JSON keys, with getters for the page, its total and each
 * item's id.
 */
package com.zenreno.zal.picturesedit.wallpaper.entitys;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the wallpaper list as the server sends it:
 * {"data":{"total":..,"dataList":[{"id":..,"category_id":..,"image_small":..,"image_big":..,"video_path":..}]}}.
 */
public class WallpaperForNetBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * total is the server's count, separate from the size of this page's dataList.
         */
        public int total;
        public ArrayList<DataListBean> dataList;

        public int getTotal() {
            return total;
        }

        public ArrayList<DataListBean> getDataList() {
            return dataList;
        }

        /**
         * One wallpaper. The fields after video_path are this app's own download state.
         */
        public static class DataListBean implements Serializable {
            public int id;
            public int category_id;
            public String image_small;
            public String image_big;
            public String video_path;

            public long filesize;
            public long fileLoadSize;
            public String filelocalsavepath;
            /**
             * Download state is kept as a free-form string; nothing in this class limits its
             * values.
             */
            public String fileDownLoadStauts;
            public String needDownLoadPath;
            public String classNames;
            public boolean isDownLoaded;
            public boolean collection;
            public int oneItemHeight;

            public int getId() {
                return id;
            }
        }
    }
}

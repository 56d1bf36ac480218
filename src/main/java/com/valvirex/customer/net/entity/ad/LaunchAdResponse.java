/*
 * Wraps one launch advert with an int type, a picture and a link; getLaunch_adv returns null when
 * that field was never filled.
 */
package com.valvirex.customer.net.entity.ad;

/**
 * 启动页广告，整个对象存在偏好 ad_launch 里
 */
public class LaunchAdResponse {
    private LaunchAdvert launch_adv;

    public LaunchAdvert getLaunch_adv() {
        return launch_adv;
    }

    public static class LaunchAdvert {
        private int type;
        private String pic;
        private String url;

        public int getType() {
            return type;
        }

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }
}

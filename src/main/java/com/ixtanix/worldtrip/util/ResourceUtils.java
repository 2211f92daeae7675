/*
 * Maps a country name or a product type string to drawable resource ids and wraps them in small
 * holder objects for the caller to read back. Each lookup builds a fresh holder and fills it
 * through its setters inside a string switch. Any value not listed falls back to a general
 * background drawable.
 */
package com.ixtanix.worldtrip.util;

import com.ixtanix.worldtrip.R;

public class ResourceUtils {

    /**
     * Each listed country name selects its own background drawable by exact string match. Any
     * other name, including an empty string, gets the general background. A null name throws
     * NullPointerException, because switching on a String calls its hashCode.
     */
    public static CountryResource getImageResourceByCountry(String countryName) {
        CountryResource countryResource = new CountryResource();
        int imageId;
        switch (countryName) {
            case "日本":
                imageId = R.drawable.country_japan_bg;
                countryResource.setBgImageId(imageId);
                break;
            case "韩国":
                imageId = R.drawable.country_korea_bg;
                countryResource.setBgImageId(imageId);
                break;
            case "马来西亚":
                imageId = R.drawable.country_malaysia_bg;
                countryResource.setBgImageId(imageId);
                break;
            case "新加坡":
                imageId = R.drawable.country_singapore_bg;
                countryResource.setBgImageId(imageId);
                break;
            case "泰国":
                imageId = R.drawable.country_thailand_bg;
                countryResource.setBgImageId(imageId);
                break;
            case "越南":
                imageId = R.drawable.country_vietnam_bg;
                countryResource.setBgImageId(imageId);
                break;
            case "新西兰":
                imageId = R.drawable.country_new_zealand_bg;
                countryResource.setBgImageId(imageId);
                break;
            case "澳大利亚":
                imageId = R.drawable.country_australia_bg;
                countryResource.setBgImageId(imageId);
                break;
            case "法国":
                imageId = R.drawable.country_france;
                countryResource.setBgImageId(imageId);
                break;
            case "意大利":
                imageId = R.drawable.country_italy;
                countryResource.setBgImageId(imageId);
                break;
            case "柬埔寨":
                imageId = R.drawable.country_cambodia_bg;
                countryResource.setBgImageId(imageId);
                break;
            case "菲律宾":
                imageId = R.drawable.country_philippines_bg;
                countryResource.setBgImageId(imageId);
                break;
            case "德国":
                imageId = R.drawable.country_germany;
                countryResource.setBgImageId(imageId);
                break;
            // Matching is exact and case-sensitive, so a listed name with surrounding whitespace
            // also lands here.
            default:
                imageId = R.drawable.country_general_bg;
                countryResource.setBgImageId(imageId);
                break;
        }
        return countryResource;
    }

    /**
     * Known types set both a detail background and a list cover. For an unrecognized type only the
     * background is set, so getListCoverId on the result returns 0, the int field default. As with
     * the country lookup, a null type throws NullPointerException.
     */
    public static ProductResource getImageResourceByAffiType(String affiType) {
        ProductResource productResource = new ProductResource();
        int imageId;
        switch (affiType) {
            case "ticket":
                imageId = R.drawable.tickets_detail;
                productResource.setBgImageId(imageId);
                productResource.setListCoverId(R.drawable.tickets_list);
                break;
            case "air-ticket":
                imageId = R.drawable.air_tickets_detail;
                productResource.setBgImageId(imageId);
                productResource.setListCoverId(R.drawable.air_tickets_list);
                break;
            case "mobile-card":
                imageId = R.drawable.internet_detail;
                productResource.setBgImageId(imageId);
                productResource.setListCoverId(R.drawable.internet_list);
                break;
            default:
                imageId = R.drawable.country_general_bg;
                productResource.setBgImageId(imageId);
                break;
        }
        return productResource;
    }

    /**
     * Holds a single background drawable id, which reads as 0 until setBgImageId is called.
     */
    public static class CountryResource {
        private int mBgImageId;

        public int getBgImageId() {
            return mBgImageId;
        }

        public void setBgImageId(int bgImageId) {
            mBgImageId = bgImageId;
        }
    }

    /**
     * Holds a detail background id and a list cover id, each 0 until set.
     */
    public static class ProductResource {
        private int mBgImageId;
        private int mListCoverId;

        public int getBgImageId() {
            return mBgImageId;
        }

        public int getListCoverId() {
            return mListCoverId;
        }

        public void setListCoverId(int listCoverId) {
            mListCoverId = listCoverId;
        }

        public void setBgImageId(int bgImageId) {
            mBgImageId = bgImageId;
        }
    }
}

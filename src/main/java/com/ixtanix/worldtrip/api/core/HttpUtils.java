/*
 * Lazily builds and caches one Retrofit-backed object per service interface behind a process-wide
 * singleton. Each getter checks its field, then checks again under the class lock, so concurrent
 * first calls create a service only once. The order, product, common and user services use the
 * default Config from createService(Class). The QiNiu and download services build their own Config
 * with JSON body handling off. setServiceOverdue drops every cached service, so the next getter
 * call builds a new OkHttp client, which reads the stored token again for its Authorization
 * header.
 */
package com.ixtanix.worldtrip.api.core;

import com.ixtanix.worldtrip.api.Apis;
import com.ixtanix.worldtrip.api.service.CommonService;
import com.ixtanix.worldtrip.api.service.DownloadService;
import com.ixtanix.worldtrip.api.service.OrderService;
import com.ixtanix.worldtrip.api.service.ProductService;
import com.ixtanix.worldtrip.api.service.QiNiuService;
import com.ixtanix.worldtrip.api.service.UserService;

public class HttpUtils {

    private static HttpUtils mInstance;
    private OrderService mOrderService;
    private ProductService mProductService;
    private CommonService mCommonService;
    private QiNiuService mQiNiuService;
    private DownloadService mDownloadService;
    private UserService mUserService;

    /**
     * The second null test inside the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static HttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils();
                }
            }
        }
        return mInstance;
    }

    public OrderService getOrderService() {
        if (mOrderService == null) {
            synchronized (HttpUtils.class) {
                if(mOrderService == null) {
                    mOrderService = createService(OrderService.class);
                }
            }
        }
        return mOrderService;
    }

    public ProductService getProductService() {
        if (mProductService == null) {
            synchronized (HttpUtils.class) {
                if (mProductService == null) {
                    mProductService = createService(ProductService.class);
                }
            }
        }
        return mProductService;
    }

    public CommonService getCommonService() {
        if (mCommonService == null) {
            synchronized (HttpUtils.class) {
                if (mCommonService == null) {
                    mCommonService = createService(CommonService.class);
                }
            }
        }
        return mCommonService;
    }

    public UserService getUserService() {
        if (mUserService == null) {
            synchronized (HttpUtils.class) {
                if (mUserService == null) {
                    mUserService = createService(UserService.class);
                }
            }
        }
        return mUserService;
    }

    public QiNiuService getQiNiuService() {
        if (mQiNiuService == null) {
            synchronized (HttpUtils.class) {
                if (mQiNiuService == null) {
                    // Same flags as the default except that JSON body handling is off; logging
                    // stays on.
                    Config config = new Config();
                    config.setRetryOnConnectionFailure(true);
                    config.setLogEnable(true);
                    config.setCommonHeaderEnable(true);
                    config.setJsonBodyToFromEnable(false);
                    mQiNiuService = createService(QiNiuService.class, config);
                }
            }
        }
        return mQiNiuService;
    }

    public DownloadService getDownloadService() {
        if (mDownloadService == null) {
            synchronized (HttpUtils.class) {
                if (mDownloadService == null) {
                    // Logging is off and download stays false, so this client carries no progress
                    // interceptor; only the shared headers and retry apply.
                    Config config = new Config();
                    config.setRetryOnConnectionFailure(true);
                    config.setLogEnable(false);
                    config.setCommonHeaderEnable(true);
                    config.setJsonBodyToFromEnable(false);
                    config.setDownload(false);
                    mDownloadService = createService(DownloadService.class, config);
                }
            }
        }
        return mDownloadService;
    }

    public void setServiceOverdue() {
        // Clearing under the same lock the getters use means a getter either finishes before the
        // clear or sees null afterwards and rebuilds.
        synchronized (HttpUtils.class) {
            mOrderService = null;
            mProductService = null;
            mCommonService = null;
            mQiNiuService = null;
            mDownloadService = null;
            mUserService = null;
        }
    }

    /**
     * Default configuration turns on retry, body logging, JSON body handling and common headers.
     * Each call builds a new Retrofit and OkHttp client, so the getters cache the result.
     */
    public <T> T createService(Class<T> serviceClass) {
        Config config = new Config();
        config.setRetryOnConnectionFailure(true);
        config.setLogEnable(true);
        config.setJsonBodyToFromEnable(true);
        config.setCommonHeaderEnable(true);
        config.setBaseUrl(Apis.getBaseUrl());

        return RetrofitUtils.buildWithConfig(config).create(serviceClass);
    }

    public <T> T createService(Class<T> serviceClass, Config config) {
        // Replaces any base URL already in the given config.
        config.setBaseUrl(Apis.getBaseUrl());
        return RetrofitUtils.buildWithConfig(config).create(serviceClass);
    }
}

/*
 * Wraps the e-book endpoints as static helpers that POST through the inherited post method, each
 * bound to one URL built from ApiConstants.BASE_URL. Callers supply their own RequestParams and
 * response handler and receive the result through that handler; only queryClassic builds its
 * parameters itself, from the inherited getParam. Since the URLs are computed when this class
 * initialises, reading them first initialises ApiConstants.
 */
package com.teldavik.teldavik.api;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;

public class EbookRequst extends AsyncHttpClientHelper{

    /**
     * Same path as ApiConstants.BOOK_CATEGORY_URL and the other category URLs; queryClassic sends
     * type 2 with it.
     */
    public static final String COMMON_QUERY_CLASSIC = ApiConstants.BASE_URL +"common/queryClassic";//获取所有的分类
    public static final String EBOOK_QUERYEBOOK = ApiConstants.BASE_URL +"ebooks/list";//电子书列表
    public static final String ADDEBOOKSCORE = ApiConstants.BASE_URL +"ebook/addEbookScore";//添加电子书评分
    public static final String ADD_EBOOK_COMMENT = ApiConstants.BASE_URL +"ebook/addEbookComment";//添加电子书评论
    public static final String GET_EBOOK_COMMENT = ApiConstants.BASE_URL +"ebook/getEbookComment";//获取电子书评论

    public static final String GET_BOOK = ApiConstants.BASE_URL +"ebooks/ebook/detail";//获取电子书

    public static final String EBOOK_LIST = ApiConstants.BASE_URL +"users/ebook/list";//用户电子书列表
    public static final String EBOOK_ADD = ApiConstants.BASE_URL +"users/ebook/add";//添加电子书收藏
    public static final String EBOOK_Del = ApiConstants.BASE_URL +"users/ebook/del";//删除电子书收藏

    public static void queryClassic(ResponseHandlerInterface responseHandler){
        // Starts from getParam's parameters and adds type=2 on top, so the category request
        // carries both.
        RequestParams requestParams = getParam();
        requestParams.put("type","2");//电子书
        post(COMMON_QUERY_CLASSIC,requestParams,responseHandler);
    }

    public static void queryEbook(RequestParams requestParams, ResponseHandlerInterface responseHandler){
        // Passes the caller's parameters through unchanged; required fields depend on the endpoint
        // and are not checked here.
        post(EBOOK_QUERYEBOOK,requestParams,responseHandler);
    }
    public static void getEbook(RequestParams requestParams, ResponseHandlerInterface responseHandler){
        post(GET_BOOK,requestParams,responseHandler);
    }

    public static void getEbookComment(RequestParams requestParams, ResponseHandlerInterface responseHandler){
        post(GET_EBOOK_COMMENT,requestParams,responseHandler);
    }

    public static void addEbookComment(RequestParams requestParams, ResponseHandlerInterface responseHandler){
        post(ADD_EBOOK_COMMENT,requestParams,responseHandler);
    }
    public static void addEbookScore(RequestParams requestParams, ResponseHandlerInterface responseHandler){
        post(ADDEBOOKSCORE,requestParams,responseHandler);
    }

    public static void ebookList(RequestParams requestParams, ResponseHandlerInterface responseHandler){
        post(EBOOK_LIST,requestParams,responseHandler);
    }

    public static void ebookAdd(RequestParams requestParams, ResponseHandlerInterface responseHandler){
        post(EBOOK_ADD,requestParams,responseHandler);
    }

    public static void ebookDel(RequestParams requestParams, ResponseHandlerInterface responseHandler){
        post(EBOOK_Del,requestParams,responseHandler);
    }
}

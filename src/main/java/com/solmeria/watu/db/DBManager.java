/*
 * Declares the storage operations the app uses for users, special articles, single-image articles,
 * questions and collected item IDs, without fixing how they are stored. The sole instance is
 * registered when a concrete subclass is constructed, and callers reach it through getInstance.
 */
package com.solmeria.watu.db;

import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MainSpecialListItenmBean;

public abstract class DBManager {
    /**
     * Holds the most recently constructed subclass instance. Constructing a second subclass
     * replaces the first one here.
     */
    private static DBManager ourInstance;

    /**
     * Returns null until some subclass has been constructed.
     */
    public static DBManager getInstance() {
        return ourInstance;
    }

    /**
     * Registering in the constructor means a subclass becomes globally reachable as soon as it is
     * created.
     */
    protected DBManager() {
        ourInstance = this;
    }

    /**
     * @param user 添加用户信息
     */
    public abstract void addUser(LoginUserBean user);

    /**
     * 根据用户ID查询用户头像
     *
     */
    public abstract String getUseravatar(String userId);

    /**
     * @param specialListItenmBean 添加专题文章信息
     */
    public abstract void addSpecial(MainSpecialListItenmBean specialListItenmBean);

    /**
     * @param singleListItenmBean 添加单图片文章信息
     */
    public abstract void addSingle(MainSingleinfoListItemBean singleListItenmBean);
    /**
     * @param questionListItenmBean 添加问答文章信息
     */
    public abstract void addQuestion(MainSingleinfoListItemBean questionListItenmBean);

    /**
     * @param itemId 添加收藏文章的ID
     */
    public abstract void addCollection(String itemId, String time);

    /**
     * 删除全部
     */
    public abstract void delSpecial();

    /**
     * 删除全部
     */
    public abstract void delSingle();

    /**
     * 删除全部
     */
    public abstract void delQuestion();

    /**
     * 删除ID的收藏文章
     */
    public abstract void delCollection(String itemId);

    /**
     * 查询专题列表
     */
    public abstract void getSpecialList();


    /**
     * 查询获得收藏的内容ID
     */
    public abstract String[] getCollections();

    /**
     * 查询获得收藏的内容ID是否有
     */
    public abstract boolean getCollectID(String itemId);

    /**
     * 查询单图列表
     */
    public abstract void getSingleList();


    /**
     * 查询问答列表
     */
    public abstract void getQuestionList();

    /**
     * 查询专题最新文章Id
     */
    public abstract String getSpecialNewId();

    /**
     * 查询单图最新文章Id
     */
    public abstract String getSingleNewId();

    /**
     * 查询问答最新文章Id
     */
    public abstract String getQuestionNewId();

}

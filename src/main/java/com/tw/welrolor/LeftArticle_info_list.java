/*
 * Wraps one LeftArticleList_Details in the public field article, also exposed through a getter and
 * setter.
 */
package com.tw.welrolor;

public class LeftArticle_info_list {
        public LeftArticleList_Details article;

    public LeftArticleList_Details getArticle() {
        return article;
    }

    public void setArticle(LeftArticleList_Details article) {
        this.article = article;
    }
}

/*
 * Plain holder for one article: the caller fills the public fields and ArticleDao.saveArticle
 * stores them. The four flag fields start as "N" and are set to "Y" to mark the article.
 */
package com.milazo.android.matome_blog.model;

/**
 * One feed article, with fields under the article_data column names that ArticleDao.saveArticle
 * stores.
 */
public class Article {
    public String articleId;
    public String title;
    public String permaLink;
    public String thumbUrl;
    public String body;

    public String isRecent = "N";
    public String isFavorite = "N";
    public String isPopular = "N";
    public String isArchive = "N";

    public int score;
    public String dateStr;
    public int dateInt;
    public int updated;
}

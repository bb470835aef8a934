/*
 * Holds one widget entry: the id used as thumbnail key and click extra, and the displayed title.
 */
package com.milazo.android.matome_blog.appwidget;

final class ArticleItem
{
	public String	articleId;
	public String	title;
}

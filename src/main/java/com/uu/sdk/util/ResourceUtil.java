/*
 * Resolves resource IDs at run time by name and type through Resources.getIdentifier, always in
 * the calling Context's own package, so layouts, strings, drawables, views and other resources can
 * be found without a compiled R field. getIdentifier returns 0 when no resource of that name and
 * type exists, so callers must check for 0 before inflating or reading.
 */
package com.uu.sdk.util;

import android.content.Context;

/**
 * <p>通过资源名称获取资源ID，不需要在APP的R文件中声明该资源ID</p>
 * <p>如果修改了资源文件名，直接修改传入该工具类的字符串即可</p>
 */
public class ResourceUtil
{
	/**
	 * 获取layout文件资源id
	 */
	public static int getLayoutId(Context context, String resName)
	{
		return context.getResources().getIdentifier(resName, "layout", context.getPackageName());
	}

	/**
	 * 获取raw文件资源id
	 */
	public static int getRawId(Context context, String resName)
	{
		return context.getResources().getIdentifier(resName, "raw", context.getPackageName());
	}

	public static int getStringId(Context context, String resName)
	{
		return context.getResources().getIdentifier(resName, "string", context.getPackageName());
	}


	public static int getDrawableId(Context context, String resName)
	{
		return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
	}

	/**
	 * 获简单动画资源ID
	 */
	public static int getAnimId(Context context, String resName)
	{
		return context.getResources().getIdentifier(resName, "anim", context.getPackageName());
	}

	public static int getStyleId(Context context, String resName)
	{
		return context.getResources().getIdentifier(resName, "style", context.getPackageName());
	}


	/**
	 * 获取控件组件资源ID
	 * @param resName 控件的id名称
	 */
	public static int getViewId(Context context, String resName)
	{
		// The type is "id", so resName is the android:id name given inside a layout, not the name
		// of a layout file.
		return context.getResources().getIdentifier(resName, "id", context.getPackageName());
	}

	/**
	 * 获取颜色資源id
	 */
	public static int getColorId(Context context, String resName)
	{
		return context.getResources().getIdentifier(resName, "color", context.getPackageName());
	}


}

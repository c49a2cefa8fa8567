/*
 * Top-level mutable label lists for the tab bars; any edit is seen across the whole app.
 */
package com.eldatro.app.constants

val industryTags = mutableListOf("为您推荐", "新零售", "大健康", "信息科技", "消费服务", "物联网", "新能源")
val liveTabs = mutableListOf("热门直播", "直播预告")
val orderTabs = mutableListOf("全部", "待付款", "已完成", "已取消")
val searchTabs = mutableListOf("项目", "直播", "商机")

/*
 * Models a gallery response made of a status code, a message, tab and album data, and optional
 * paging. Tabs can have two levels, with each Tab able to hold child tabs in secondAlbumTabList.
 * hasFirstTab decides whether the list is treated as flat or two-level, and that choice changes
 * what getTabList and getTabListByTabId return. Both lookups by tabId scan each top-level tab
 * before its children. GalleryData links a tabId to its album elements and a mutable currentPage
 * that starts at 1.
 */
package com.renmera.gallery.model.bean

data class GalleryBean(
        val code:Int,
        val msg:String?,
        val data: Data,
        val page: Page?
){
    data class Data(
            val tabList:ArrayList<Tab>,
            val dataList:ArrayList<GalleryData>
    ){

        /**
         * 获取父级tab
         */
        fun getFirsTab():ArrayList<Tab> = tabList

        /**
         * 获取子级tab
         */
        fun getTabList(index:Int):ArrayList<Tab>?{
            if(tabList==null)return null
            // When no top-level tab has children, the list counts as flat and is returned whole,
            // whatever the index.
            return if(!hasFirstTab()){
                tabList
            }else{
                // An out-of-range index gives null instead of throwing.
                if(index<tabList.size){
                    val list = tabList[index].secondAlbumTabList
                    //可能不存在子级tab数据
                    if(list.isNullOrEmpty()){
                        // A parent with no children becomes a one-item list of itself, so index 2
                        // with empty children gives [tabList[2]].
                        ArrayList<Tab>().also { it.add(tabList[index]) }
                    }else{
                        list
                    }
                }else{
                    null
                }
            }
        }
        /**
         * 根据tabId获取对应的tabList
         */
        fun getTabListByTabId(tabId:Int):ArrayList<Tab>?{
           // Because a parent is checked before its children, a top-level match wins over a child
           // with the same tabId.
           tabList?.forEach {
                if(tabId==it.tabId){
                    // For a two-level list, a matched parent comes back alone in a new list, not
                    // as its children.
                    return if(!hasFirstTab()){
                        tabList
                    }else{
                        ArrayList<Tab>().also { tabs ->
                            tabs.add(it)
                        }
                    }
                }
                if(it.secondAlbumTabList.isNullOrEmpty())return@forEach
                it.secondAlbumTabList.forEach {tab->
                    if(tabId==tab.tabId){
                        // Matching a child returns all its siblings, meaning the parent's whole
                        // child list.
                        return  it.secondAlbumTabList
                    }
                }
            }
            // An unknown tabId falls back to the full top-level list, not to null.
            return tabList
        }

        fun getCurrentTab(tabId:Int):Tab?{
            tabList?.forEach{
                if(tabId==it.tabId){
                    return it
                }
                if(it.secondAlbumTabList.isNullOrEmpty())return@forEach
                it.secondAlbumTabList.forEach { tab->
                    if(tabId==tab.tabId){
                        return tab
                    }
                }
            }
            // Null only when no tab at either level has this tabId.
            return null
        }

       /**
        * Only one level of children is checked, and an empty tabList gives false.
        */
       fun hasFirstTab():Boolean {
           tabList?.forEach {
               if(!it.secondAlbumTabList.isNullOrEmpty()){
                   return true
               }
           }
           return false
       }
    }

    /**
     * TabBean
     */
    data class Tab(
            val tabId:Int,
            val tabName:String,
            val num:Int,
            val secondAlbumTabList:ArrayList<Tab>
    )

    /**
     * 相册组数据
     */
    data class GalleryData(
            val tabId:Int,
            val albumElementList:ArrayList<AlbumElement>,
            var currentPage:Int = 1
    )

    data class AlbumElement(
            val id:Int,
            val type:Int,
            val source:String,
            val classId:Int,
            val url:String,
            val createdTime:String,
            val jumpUrl:String,
            val desc:String,
            val userName:String,
            var name:String,
            val videoCoverImg:String,
            val score:Int,
            val appraiseLabel:ArrayList<String>,
            val isCertificate:Boolean
    )

    data class Page(
            val currentPage:Int,
            val pageSize:Int,
            val count:Int,
            val pages:Int,
            val index:Int
    )

}

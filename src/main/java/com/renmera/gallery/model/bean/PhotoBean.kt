/*
 * Holds a media type and its URLs, where photoUrl is recomputed from type on each read and gives
 * one fixed URL for TYPE_PHOTO and another for any other value.
 */
package com.renmera.gallery.model.bean

class PhotoBean{

    var type:Int = TYPE_PHOTO
    // 视频封面图地址url
    var videoCoverImg:String = "https://img.gallery.example/o_1emtkrt9i1ooio2hrjntq6riu28.png?vedioPagelim"

    val photoUrl:String get() = if(type == TYPE_PHOTO) "https://cdn.gallery.example/16311608079096098.954380678279.jpg"
                                else "https://img.gallery.example/compress/o_1emtkr98sj641b9rmn0dtpa0a1d.mp4?vediolim"

    companion object{
        const val TYPE_PHOTO = 0
        const val TYPE_VIDEO = 1
    }
}

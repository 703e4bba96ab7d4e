/*
 * Holds one video's ids, selected Definition and playback settings as a PlaybackInfo that the
 * player jobs read and fill in. Many accessors map to fields with other names, so follow the field
 * and not the method name. setTvId stores the stream url that getTitle returns. setLocalPlay and
 * setSourceType store the preview flag and preview seconds that getBitrate turns into
 * milliseconds. getDefinition and setDefinition keep the selected Definition, and setDefinition
 * fires its onSelected and onDeselected hooks, while clearState, clearVid, releaseResources and
 * stopPlayback do nothing here.
 */
package com.velreren.video.player.data;

import android.util.SparseArray;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.utils.LogUtils;

public final class SdkVideoInfo
  implements PlaybackInfo
{
  private String albumId;
  private int channelId;
  private Definition curDefinition;
  private boolean preview;
  private String tvId;
  private int previewTime;
  private String url;
  private String vid;
  private boolean vip;
  /**
   * Returned by getProgress and replaced by setProgress; starts at 1000.
   */
  private int videoSource = 1000;
  private SparseArray<String> vidMap;
  private int startTime;
  private int tailTime;
  /**
   * getPreview hands out this same object on every call, so jobs that call setPreviewType on it
   * change this instance's state.
   */
  private PreviewInfo settings = PreviewInfo.createDefault();
  
  /**
   * channelId stays 0, and url and vidMap stay null, until setChannelId, setTvId and setVidMap
   * run.
   */
  public SdkVideoInfo(String albumId,String tvId,String vid,Definition defination)
  {
    this.albumId = albumId;
    this.tvId = tvId;
    this.vid = vid;
    curDefinition = defination;
  }
  
  @Override
  public void clearState() {}
  
  @Override
  public void clearVid() {}
  @Override
  public Album getAlbum() {
	  // A new Album is built on each call, so edits to the returned object never reach this one.
	  Album album=new Album();
	  album.qpId=albumId;
	  album.tvQid=tvId;
	  album.vid=vid;
	  album.chnId=channelId;
	  return album;
  }
  
  @Override
  public int getBitrate()
  {
    // -1 means no preview limit; with preview true and previewTime 360 the result is 360000 ms.
    int retDuration = -1;
    if ((preview) && (previewTime > 0)) {
      retDuration = previewTime * 1000;
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkVideoInfo", "getEndTime() skip=" + false + ", preview=" + preview + ", tailer=" + 0 + ", previewTime=" + previewTime + " return " + retDuration);
    }
    return retDuration;
  }
  
  @Override
  public int getBufferSize()
  {
    return tailTime;
  }
  
  @Override
  public String getTitle()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkVideoInfo", "getUrl() returns " + url);
    }
    return url;
  }
  
  @Override
  public Definition getDefinition()
  {
	  return curDefinition;
  }
  
  @Override
  public int getProgress()
  {
    return videoSource;
  }
  
  @Override
  public int getSourceType()
  {
    return previewTime;
  }
  
  @Override
  public PreviewInfo getPreview()
  {
    return settings;
  }
  
  @Override
  public int getPosition()
  {
    // Always 0; setPosition writes tailTime, which getBufferSize returns instead.
    return 0;
  }
  
  @Override
  public int getRetryCount()
  {
    return startTime;
  }
  
  @Override
  public int getChannelId()
  {
    return channelId;
  }
  
  @Override
  public String getTvId()
  {
    // Returns albumId, while getVrsTvId returns the tvId set by the constructor or setQipuTvId.
    return albumId;
  }
  
  @Override
  public String getVrsTvId()
  {
    return tvId;
  }
  
  @Override
  public String getVid()
  {
    return vid;
  }
  
  @Override
  public int getChannelType()
  {
    return 0;
  }
  
  @Override
  public SparseArray<String> getVidMap()
  {
    return vidMap;
  }
  
  @Override
  public boolean isLocalPlay()
  {
    // isLocalPlay reads vip, written by setVipVideo, and isVipVideo reads preview, written by
    // setLocalPlay.
    return vip;
  }
  
  @Override
  public boolean isVipVideo()
  {
    return preview;
  }
  
  @Override
  public void releaseResources() {}
  
  @Override
  public void setChannelId(int channelId)
  {
    this.channelId = channelId;
  }
  @Override
  public void setDefinition(Definition defination)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkVideoInfo", ">>>setCurDefinition:" + defination);
    }
    // Null is accepted: the old definition is still deselected and nothing is selected.
    if (curDefinition != null) {
    	curDefinition.onDeselected();
    }
    // If defination is already current, onDeselected and then onSelected run on the same object.
    curDefinition = defination;
    if (curDefinition != null) {
    	curDefinition.onSelected();
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkVideoInfo", "<<<setCurDefinition");
    }
  }

  @Override
  public void setLocalPlay(boolean enable)
  {
    preview = enable;
  }

  @Override
  public void setPosition(int position)
  {
    tailTime = position;
  }

  @Override
  public void setProgress(int progress)
  {
    videoSource = progress;
  }

  @Override
  public void setQipuTvId(String qipuTvId)
  {
    tvId = qipuTvId;
  }

  @Override
  public void setRetryCount(int count)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkVideoInfo", "setStartTime(" + count + ")");
    }
    startTime = count;
  }

  @Override
  public void setSourceType(int sourceType)
  {
    previewTime = sourceType;
  }

  @Override
  public void setTvId(String url)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkVideoInfo", "setUrl(" + url + ")");
    }
    this.url = url;
  }

  @Override
  public void setVid2(String vid)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d("PlayerSdk/SdkVideoInfo", "setVid(" + vid + ")");
    }
    this.vid = vid;
  }

  @Override
  public void setVidMap(SparseArray<String> vidMap)
  {
    this.vidMap = vidMap;
  }

  @Override
  public void setVipVideo(boolean vipVideo)
  {
    vip = vipVideo;
  }

  @Override
  public void stopPlayback() {}
  
  @Override
  public String toString()
  {
    // channelId, preview, previewTime, the start and tail times and vidMap are left out of the
    // text.
    StringBuilder builder = new StringBuilder();
    builder.append(getClass().getSimpleName()).append("@").append(Integer.toHexString(hashCode())).append("{");
    builder.append("albumId=").append(albumId);
    builder.append(", tvId=").append(tvId);
    builder.append(", vid=").append(vid);
    builder.append(", curDefinition=").append(curDefinition);
    builder.append(", url=").append(url);
    builder.append(", isVip=").append(vip);
    builder.append(", videoSource=").append(videoSource);
    builder.append("}");
    return builder.toString();
  }
}

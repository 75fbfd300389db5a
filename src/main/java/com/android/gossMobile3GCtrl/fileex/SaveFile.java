/*
 * Saves recorded video, audio and snapshot images under external storage in 3Gvideo/<yyyyMM>/.
 * File names are built from the terminal id, channel and start time. Every write first compares
 * free space with TEMPSIZE times total space. If space is short, video writes turn recording off
 * through Monitor3GCtrl, audio writes are skipped, and photo saves ask the user. The static
 * hasShow flag makes the recording shutoff run only once until sethasShow resets it.
 * saveFileWithBuffer batches chunks in a 100 KiB array. Finished videos and images are recorded
 * through Filedb with the start time and the time of insertion.
 */
package com.android.gossMobile3GCtrl.fileex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存视频文件处理
 * @ClassName: SaveFile 
 */
public class SaveFile {

    /**
     * Free-space threshold as a fraction of total capacity. On a 16 GB card, writing needs at
     * least 6.4 GB free.
     */
    public static double TEMPSIZE = 0.4;
    /**
     * Batch size for saveFileWithBuffer: 102400 bytes.
     */
    private static final int CACHE = 100 * 1024;

    private Context ctx;
    private File file;
    private File fileDir;
    
    private Filedb filedb = null;
    private String terminalId;
    private int chId;
    private long startTime;
    private long endTime;

    private byte[] buffer;
    private int len = 0;
    private String videoFileName;
    private String imageFileName;
    private String audioFileName;
    /**
     * Static, so one shutoff is shared by all instances.
     */
    private static boolean hasShow = false;
    /**
     * 在此建文件夹，当文件夹不存在时才新建
     * @param @param ctx
     * @param @param terminalId
     * @param @param chId
     * @param @param startTime
     */
    public SaveFile(Context ctx,String terminalId,int chId,long startTime) {
        this.ctx = ctx;
        setVideoInfo(terminalId, chId, startTime);
        if (filedb == null) {
        	// Always null at this point, so each instance gets its own database helper.
        	filedb = new Filedb(ctx);
        }
        buffer = new byte[CACHE];
        // All three names share one stem, for example T1_2_<yyyyMMddHHmmss>.h264 for terminal T1,
        // channel 2. The image is .png and the audio is .amr.
        videoFileName = terminalId+"_"+chId+"_"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(startTime))+".h264";
        imageFileName = terminalId+"_"+chId+"_"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(startTime))+".png";
        audioFileName = terminalId+"_"+chId+"_"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(startTime))+".amr";
        // The folder month comes from the current clock, not from startTime.
        String directoryName = new SimpleDateFormat("yyyyMM").format(new Date(System.currentTimeMillis()));
        
        fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/3Gvideo/"+directoryName+"/");
        if (!fileDir.exists()) {
                fileDir.mkdirs();
        }
    }
    /**
     * 保存文件
     * @param @param content
     * @param @param isEnd    
     * @return void
     */
    public void saveFileWithBuffer(byte[] content,boolean isEnd){
    	try {
			if (getAvailableSize()<getAllSize()*TEMPSIZE) {
				if (!hasShow) {
					showToast();
				}
			}else{
				// Strict less-than, so a chunk that would exactly fill the cache takes the flush
				// path instead.
				if (len + content.length<CACHE) {
					System.arraycopy(content, 0, buffer, len, content.length);
					len+=content.length;
					// A final chunk that fits is appended to the cache, the whole cache is
					// written, and the video is recorded in the database.
					if (isEnd) {
						file = new File(fileDir,videoFileName);
						FileOutputStream fos = new FileOutputStream(file, true);
						BufferedOutputStream stream = new BufferedOutputStream(
								fos);
						try {
							stream.write(buffer, 0, len);
							stream.flush();
						} finally {
							stream.close();
						}
						fos.close();
						insert(DataType.VIDEO);
					}
				}else {
					// Flushes the cache before taking a chunk that does not fit. For example, with
					// len 90000 and a 20000-byte chunk, 90000 bytes are written and the chunk
					// becomes the new cache with len 20000. A chunk over 102400 bytes is written
					// straight after the cache.
					file = new File(fileDir,videoFileName);
					FileOutputStream fos = new FileOutputStream(file, true);
					BufferedOutputStream stream = new BufferedOutputStream(
							fos);
					try {
						stream.write(buffer, 0, len);
						if (isEnd || content.length > CACHE) {
							stream.write(content, 0, content.length);
						}
						stream.flush();
					} finally {
						stream.close();
					}
					fos.close();
					// Reset before the refill below. The last chunk and oversized chunks leave the
					// cache empty.
					len = 0;
					if (isEnd) {
						insert(DataType.VIDEO);
					} else if (content.length <= CACHE) {
						// Unless it is the last chunk or exceeds the cache, the incoming chunk becomes the start of the next cache.
						len = content.length;
						System.arraycopy(content, 0, buffer, 0, content.length);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    /**
     * 视频文件的保存
     * @param @param content    
     * @return void
     */
    public void saveVideoFile(byte[] content){
        
        // Appends directly with no batching and no database record.
        if (getAvailableSize()<getAllSize()*TEMPSIZE) {
			if (!hasShow) {
				showToast();
			}
		}else{
			try {
				file = new File(fileDir,videoFileName);

				FileOutputStream fos = new FileOutputStream(file, true);
				BufferedOutputStream stream = new BufferedOutputStream(
						fos);
				try {
					stream.write(content, 0, content.length);
					stream.flush();
				} finally {
					stream.close();
				}
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
    }
    /**
     * 语音文件的保存
     * @param @param content
     * @param @param _len    
     * @return void
     */
    public void saveAudioFile(byte[] content,int _len){
        
        // Unlike video, low space skips the write without turning recording off.
        if (getAvailableSize()<getAllSize()*TEMPSIZE) {
			return;
		}else{
			try {
				file = new File(fileDir,audioFileName);

				FileOutputStream fos = new FileOutputStream(file, true);
				BufferedOutputStream stream = new BufferedOutputStream(
						fos);
				try {
					// Only the first _len bytes are written.
					stream.write(content, 0, _len);
					stream.flush();
				} finally {
					stream.close();
				}
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
    }
    /**
     * 保存图片文件
     * @param @param img
     * @return void
     */
   
    public void savePhoto(Bitmap img ) {
    	// A final copy is needed so the dialog's click listener can use the bitmap later.
    	final Bitmap bm = img; 
    	
    	Log.i("check size", "getAvailableSize() :" + getAvailableSize()+" getAllSize() :"+
		getAllSize() + " TEMPSIZE:" + TEMPSIZE);
    	
		if (getAvailableSize() < getAllSize() * TEMPSIZE) {
			// On low space the user is asked. Confirming saves anyway, and cancelling drops the
			// image.
			new AlertDialog.Builder(ctx).setTitle("容量不够")
					.setMessage("当前存储空间不足，确定要保存文件吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 保存文件操作。。。
							try {
								
								// Opened without append, so a second snapshot with the same start
								// time replaces the first.
								file = new File(fileDir,imageFileName);
								
								BufferedOutputStream bos = new BufferedOutputStream(
										new FileOutputStream(file));
								try {
									bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
									bos.flush();
								} finally {
									bos.close();
								}
								
								insert(DataType.IMAGE);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		} else {
			try {
				file = new File(fileDir,imageFileName);
				
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
					img.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bos.flush();
				} finally {
					bos.close();
				}
				insert(DataType.IMAGE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * 设置相关的信息
     * @param @param terminalId
     * @param @param chId
     * @param @param startTime    
     * @return void
     */
    public void setVideoInfo(String terminalId,int chId,long startTime){
    	this.terminalId = terminalId;
    	this.chId = chId;
    	this.startTime = startTime;
    }
    
    /**
     * 将文件记录存入数据库
     * @param @param type
     * @return void
     */
    public void insert(DataType type){
        long clickTime=System.currentTimeMillis();
        // The insertion time becomes the record's end time.
        endTime = clickTime;
        Log.v("insert", "insertDB");
        
        try {
			switch (type) {
			case IMAGE:
				filedb.insertFileSet(terminalId, chId, type.ordinal(), imageFileName, fileDir.getAbsolutePath(), "", startTime, endTime);
				Log.v("insert", "insertImage");
				break;
				
			case VIDEO:
				filedb.insertFileSet(terminalId, chId, type.ordinal(), videoFileName, fileDir.getAbsolutePath(), "", startTime, endTime);
				Log.v("insert", "insertVideo");
				break;
				
			case AUDIO:
				filedb.insertFileSet(terminalId, chId, type.ordinal(), audioFileName, fileDir.getAbsolutePath(), "", startTime, endTime);
				break;
			case GPSPATH:
				// GPSPATH records reuse the video file name with type 3.
				filedb.insertFileSet(terminalId, chId, type.ordinal(), videoFileName, fileDir.getAbsolutePath(), "", startTime, endTime);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Closes the helper after each insert, in addition to the database close inside
			// insertFileSet.
			filedb.close();
		}
    }
    
    
   public boolean isHasSDCard(){
      // True only while external storage is mounted read-write.
      return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);      
   }
   
   public long getAvailableSize(){ //获得SD卡可用空间大小 ，返回long
       File path = Environment.getExternalStorageDirectory();      
       StatFs stat = new StatFs(path.getPath());      
       long blockSize = stat.getBlockSize();      
       long availableBlocks = stat.getAvailableBlocks();      	  
       // Block counts and size are held in longs, so the product is computed as a long. For
       // example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes.
       return availableBlocks * blockSize;
   } 
   
   public long getAllSize(){
	   File path = Environment.getExternalStorageDirectory();
       StatFs stat = new StatFs(path.getPath());      
       long blockSize = stat.getBlockSize();       
       long blockCount = stat.getBlockCount();
       return blockCount * blockSize;
   }
   public void showToast(){
	   // Shows nothing. It only turns recording off and marks the shutoff as done.
	   Monitor3GCtrl.setRecable(false);
	   hasShow = true;
   }
   public static void sethasShow(boolean flag){
	   hasShow = flag;
   }
   /**
    * Ordinals are stored in the type column: IMAGE 0, VIDEO 1, AUDIO 2, GPSPATH 3.
    */
   public static enum DataType{IMAGE,VIDEO,AUDIO,GPSPATH};
}

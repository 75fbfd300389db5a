/*
 * Connects to a streaming video server, keeps a list of vehicles whose video is available, and
 * plays four channels on a button press. onCreate initializes the Monitor3GInterface socket with
 * the mInterfaceComm callback, then attaches and initializes the Monitor3GCtrl view. After a
 * successful login the callback asks for the vehicle list; list replies and state-update notices
 * add, replace or remove entries in the static mCarsListFromMideaServer. The button reads that
 * list to start playback, and onDestroy tears the interface down. Subscription failures stop the
 * affected channel and show a message.
 */
package com.alvebex.kypt.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.gossMobile3GCtrl.monitor.Monitor3GCtrl;
import com.android.gossMobile3GCtrl.monitor.Monitor3GInterface;
import com.android.socket.InterfaceComm;
import com.android.socket.data.SvrInfo;
import com.android.socket.message.Basedata;
import com.android.socket.message.Md;
import com.alvebex.kypt.entity.YouweiCarInfo;

import java.util.ArrayList;
import java.util.List;

public class YouweiVideoActivity extends Activity {
    /**
     * The connection belongs to this instance and is released in onDestroy. The vehicle list is
     * static, so it is shared by every instance and outlives it; this class never clears the list.
     */
    public Monitor3GInterface mMonitor3GInterface = new Monitor3GInterface();//监控视频接口类
    public static ArrayList<YouweiCarInfo> mCarsListFromMideaServer = new ArrayList<>();//用于存放流媒体服务器传过来的车辆数据
    /**
     * Receives all server events; several run on a non-UI thread, which is why some replies are
     * posted through runOnUiThread before touching the interface or showing a Toast.
     */
    private InterfaceComm mInterfaceComm = new InterfaceComm() {

        @Override
        public void Connect_result(int result) {

        }

        @Override
        public void login_rsp(int result) {
            // A result of 0 is success and triggers the vehicle-list request; any other value only
            // shows a failure Toast.
            if (result == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMonitor3GInterface.gossClient.SendRefershCarListCmd();// 发送请求视频车辆列表请求
                    }
                });
            } else {
                Toast.makeText(YouweiVideoActivity.this, "登录流媒体服务器失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void logout_rsp(int result) {

        }

        @Override
        public void sessionClosed(int channel) {
            // Channel -1 is logged as the central server connection closing, any other value as
            // that video channel closing.
            if (channel == -1) {
                Log.i("XXXXXX", "与中心服务器连接关闭");
            } else {
                Log.i("XXXXXX", "视频通道连接关闭:" + channel);
            }
        }

        @Override
        public void sessionError(int arg0) {

        }

        @Override
        public void sendmdlist_req(int _total, int _counts, int _sendseq, List<Md> mReceivedMd) {
            System.out.print("从流媒体接收到的车辆数目   " + _total);
            // A null list shows a Toast; an empty list does nothing.
            if (mReceivedMd != null) {
                if (mReceivedMd.size() > 0) {
                    for (int i = 0; i < mReceivedMd.size(); i++) {
                        // Each Md becomes a YouweiCarInfo whose identifier and display name are
                        // both the plate tag, with its terminal ID, vehicle ID and state.
                        YouweiCarInfo tmp = new YouweiCarInfo(0, 0,
                                mReceivedMd.get(i).getidenttag(),
                                mReceivedMd.get(i).getTermid(),
                                mReceivedMd.get(i).getVid(),
                                mReceivedMd.get(i).getidenttag(),//显示车牌号
                                mReceivedMd.get(i).getMstate()
                                );
                        // Only entries with status 2 are kept. They are appended without checking
                        // terID, so receiving the same vehicle twice leaves two entries.
                        if(tmp.mstatus==2){//视频开启  则添加
                            mCarsListFromMideaServer.add(tmp);//添加设备
                        }

                    }
                }
            } else {
                Toast.makeText(YouweiVideoActivity.this, "没有收到车辆信息", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void getmd_rsp(int result, Md md) {

        }

        @Override
        public void queryupmedia_rsp(int result, int gid, String name, int count) {

        }

        @Override
        public void getmdlist_rsp(int result, int count) {
            Log.e("XXXXXX", " === 接收到获取车辆列表请求应答"+result+"---"+count);
        }

        @Override
        public void mdupdate_rst(int _gid, int _vid, int _termid,//主机id（部标id） ，设备id，
                                 String _identtag,//车牌号
                                 String _loltime, int _mstate, int _mreason,
                                 int _cameras) {
            System.out.println("接收到车辆状态更新通知" + ",TID=" + _termid);
            // State 0 removes the first entry whose terID matches, then returns. An unknown
            // terminal leaves the list as it was, and states other than 0 and 2 are ignored.
            if (_mstate == 0) {//主动下线信息通知
                for (int i = 0; i < mCarsListFromMideaServer.size(); i++) {
                    YouweiCarInfo tmp = mCarsListFromMideaServer.get(i);
                    if (tmp != null && tmp.terID == _termid) {
                        mCarsListFromMideaServer.remove(i);
                        return;
                    }
                }
            } else if (_mstate == 2) {//点播通知
                YouweiCarInfo news = new YouweiCarInfo(0, 0, _identtag, _termid, _vid, _identtag, 2);
                for (int i = 0; i < mCarsListFromMideaServer.size(); i++) {
                    YouweiCarInfo tmp = mCarsListFromMideaServer.get(i);
                    if (tmp != null && tmp.terID == _termid) {
                        mCarsListFromMideaServer.remove(i);
                        mCarsListFromMideaServer.add(news);
                        return;
                    }
                }
                mCarsListFromMideaServer.add(news);
            }
        }

        @Override
        public void subscribe_rsp(int _result, int _terID, int _terCH) {
            // Results 0 and 10 count as success. Any other result stops that terminal channel
            // without a further flag and shows a long Toast on the UI thread.
            if (_result != 0 && _result != 10) {

                mMonitor3GInterface.Stop(_terID, _terCH, false);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(YouweiVideoActivity.this, "订阅监控视频失败", Toast.LENGTH_LONG).show();
                    }
                });

            }
        }

        @Override
        public void unsubscribe_rsp(int result, int terID, int terCH) {
            if (result != 0) {
                System.out.print("取消订阅失败");
            }
        }

        @Override
        public void gpsinfo_rpt(int terID, Basedata basedata) {
            Log.e("XXXXXX", " === 接收到GPS定位信息，终端ID："+terID);
        }

        @Override
        public void reset_media_req(int gid, int vid, int termid, int cameras) {
            Log.i("XXxX", " === 接收到服务器通知重置信息");
        }

        @Override
        public void reset_media_rsp(int result) {
            Log.i("XXX", " === 接收到服务器通知重置完成信息");
        }

        @Override
        public void getsvrlist_rsp(int result, int count, List<SvrInfo> Svrlist) {

        }
    };
    private Button mButton;
    private Monitor3GCtrl mMonitor3GCtrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youwei_video);
        mButton = (Button) findViewById(R.id.button1);
        mMonitor3GCtrl = (Monitor3GCtrl) findViewById(R.id.test3G);

        // Playback needs at least four entries (size greater than 3). Channels 0 to 3 are opened
        // on the terminal ID of the last entry, each with the num of entries 0 to 3 in turn.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCarsListFromMideaServer.size()>3){
                    mMonitor3GInterface.Play(mCarsListFromMideaServer.get(mCarsListFromMideaServer.size() - 1).terID,0, false, mCarsListFromMideaServer.get(0).num);
                    mMonitor3GInterface.Play(mCarsListFromMideaServer.get(mCarsListFromMideaServer.size() - 1).terID,1, false, mCarsListFromMideaServer.get(1).num);
                    mMonitor3GInterface.Play(mCarsListFromMideaServer.get(mCarsListFromMideaServer.size() - 1).terID,2, false, mCarsListFromMideaServer.get(2).num);
                    mMonitor3GInterface.Play(mCarsListFromMideaServer.get(mCarsListFromMideaServer.size() - 1).terID,3, false, mCarsListFromMideaServer.get(3).num);
                    // Logs the list size, the second-to-last entry and the first entry.
                    Log.e("XXXXXXX","onClick: "+mCarsListFromMideaServer.size()+"   "+ mCarsListFromMideaServer.get(mCarsListFromMideaServer.size() - 2).toString()+"    "+ mCarsListFromMideaServer.get(0).toString());
                } else {
                    Toast.makeText(YouweiVideoActivity.this, "没有获取车辆信息", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The socket is set up with the callback first, then the video view is attached and
        // initialized. The list request is sent only after login_rsp reports success.
        mMonitor3GInterface.Init3GCtrlSocket(mInterfaceComm, this, "203.0.113.19", 7291, "sa", "");
        mMonitor3GInterface.Set3GCtrlView(mMonitor3GCtrl);//视频控件生成
        mMonitor3GInterface.Init3GCtrlView(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes the playing windows, releases the decoders and closes the socket, then
        // stops the audio player.
        mMonitor3GInterface.unInitCtrl();
        mMonitor3GInterface.OnExit();
    }


}

/*
 * Queues local files and uploads them one at a time to Qiniu storage on a single background
 * thread, reporting each result to a listener through a Handler tied to the thread that built the
 * delegate. The constructor requests an upload token, and only its arrival starts the worker in
 * autoUploadLoop. The worker takes tasks from the shared queue, uploads each with syncPut, sorts
 * it into successTasks or errorTasks and posts a per-task message. Callers add tasks with addTask
 * and then call setCompleteEvent; the next time the worker finds the queue empty it posts one
 * final message and stops. cleanAndDestroy stops the loop, detaches the listener and empties every
 * list.
 */
package com.evdalin.qianshoulove.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.evdalin.qianshoulove.common.UserInfoHelper;
import com.evdalin.qianshoulove.common.upload.UploadContract;
import com.evdalin.qianshoulove.common.upload.UploadPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

public class UploadTaskDelegate {
    /**
     * Guards against starting a second worker and is cleared to end the loop; volatile so the
     * worker sees the write made by cleanAndDestroy on another thread.
     */
    private volatile boolean isLooping=false;
    /**
     * Once true, addTask refuses new tasks and an empty queue ends the loop instead of making it
     * wait.
     */
    private volatile boolean isAddComplete=false;
    /**
     * Counts accepted tasks only; nothing here ever lowers it, not even cleanAndDestroy.
     */
    private int totalTaskNum=0;
    OnUploadTaskStateChangeListener mListener;
    LinkedList<UploadTask> tasks=new LinkedList<>();
    ArrayList<UploadTask> successTasks=new ArrayList<>();
    ArrayList<UploadTask> errorTasks=new ArrayList<>();
    /**
     * The task whose upload is running, or null between uploads; it is set under the tasks lock
     * and cleared in the worker's finally block.
     */
    private volatile UploadTask curUploadTask;
    private String qiniuToken;

    /**
     * Message codes: 1001 means every task succeeded, 1002 means the run ended with at least one
     * error, and 1003 means one task finished. The null listener check drops messages that arrive
     * after cleanAndDestroy.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if(mListener==null){
                return;
            }
            switch (msg.what) {
                case 1001:
                    mListener.onComplete(successTasks);
                    break;
                case 1002:
                    mListener.onFailed(successTasks,errorTasks);
                    break;
                case 1003:
                    // 1111 marks a success; the message carries its own task, as the worker may
                    // have finished another one before this message is handled.
                    UploadTask task=(UploadTask) msg.obj;
                    if(msg.arg1==1111){
                        mListener.onProgressChange(true,task);
                        LogUtils.i("AAA","onProgressChange: isSuccess=true\n"+" path="+task.getFileLocalPath()+"\n url="+task.getUploadUrl());
                    }else{
                        mListener.onProgressChange(false,task);
                        LogUtils.i("AAA","onProgressChange: isSuccess=false\n"+" path="+task.getFileLocalPath());
                    }
                    break;
            }
        }
    };


    /**
     * Uploads cannot begin here because the worker waits for the token; tasks added before then
     * simply stay queued.
     */
    public UploadTaskDelegate(OnUploadTaskStateChangeListener mListener) {
        this.mListener = mListener;
        // The upload host comes from the setting "qianshoulove.upload_host"; unset, Qiniu's own zone is used.
        String uploadHost = System.getProperty("qianshoulove.upload_host");
        uploadManager = uploadHost == null ? new UploadManager() : new UploadManager(new Configuration.Builder()
                .zone(new FixedZone(new String[]{uploadHost})).useHttps(false).build());
        UploadPresenter uploadPresenter = new UploadPresenter(new UploadContract.View() {
            @Override
            public void showLoading() {

            }

            @Override
            public void closeLoading() {

            }

            @Override
            public void showToast(String msg) {

            }

            @Override
            public void loadQiNiuUploadTokenSuccess(String uploadToken) {
                // The worker reads this field for every upload. If a token arrives while the loop
                // is already running, autoUploadLoop returns early, and later uploads use the new
                // token.
                qiniuToken=uploadToken;
                autoUploadLoop();
            }
        },null);
        uploadPresenter.loadQiNiuUploadToken();
    }

    /**
     * Starts at most one worker thread, because isLooping is checked and set before the thread is
     * created.
     */
    private void autoUploadLoop() {
        if(isLooping){
            return;
        }
        isLooping=true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isLooping){
                    LogUtils.i("AAA","UploadTaskDelegate-----------isLooping----------");
                    UploadTask task;
                    // The queue is shared with the UI thread, so it is only touched under its lock.
                    // The task leaves the queue and becomes curUploadTask in one step, so the
                    // checkTaskInUploading methods still count it as uploading.
                    synchronized (tasks){
                        task=tasks.pollFirst();
                        curUploadTask=task;
                    }
                    // When the queue is empty and adding is not finished, the worker polls again
                    // after 5 seconds, so a task added during the sleep can wait up to that long
                    // to start.
                    if(task==null){
                        if (isAddComplete) {
                            // For example, with three tasks of which one failed, errorTasks holds
                            // one entry, so 1002 is sent and onFailed receives both lists.
                            if(errorTasks.size()==0){
                                handler.sendEmptyMessage(1001);//completion
                            }else{
                                handler.sendEmptyMessage(1002);//failed
                            }
                            isLooping=false;
                            break;
                        }
                        SystemClock.sleep(5000);
                        continue;
                    }
                    Message msg=Message.obtain();
                    msg.what=1003;
                    msg.obj=task;
                    String key=task.getUploadUrl();
                    String token = qiniuToken;
                    // Blocks this thread until the upload ends. The task's uploadUrl is used as
                    // the storage key, and no extra upload options are passed.
                    ResponseInfo response = uploadManager.syncPut(curUploadTask.getFileLocalPath(), key, token, null);
                    try {
                        if (response.isOK()) {
                            Log.i("qiniu", "Upload Success");
                            successTasks.add(task);
                            msg.arg1=1111;
                        }else{
                            Log.i("qiniu", "Upload Fail");
                            errorTasks.add(task);
                            msg.arg1=2222;
                        }
                        Log.i("qiniu", key + ",\r\n " + response + ",\r\n " + response.response);
                    } catch (Exception e) {
                        LogUtils.i("AAA","uploadError="+e.getMessage());
                        e.printStackTrace();
                        errorTasks.add(task);
                        msg.arg1=2222;
                    }finally {
                        // Runs whether the upload succeeded, failed or threw, so the
                        // checkTaskInUploading methods stop reporting this task before its result
                        // is posted.
                        curUploadTask=null;
                    }
                    // Sent after the task has been added to its list, so the listener already
                    // finds it in successTasks or errorTasks.
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public LinkedList<UploadTask> getTasks() {
        return tasks;
    }

    public ArrayList<UploadTask> getSuccessTasks() {
        return successTasks;
    }

    public ArrayList<UploadTask> getErrorTasks() {
        return errorTasks;
    }

    public int getTotalTaskNum() {
        return totalTaskNum;
    }

    /**
     * Returns false once setCompleteEvent or cleanAndDestroy has run. Duplicates are not rejected,
     * and each accepted call raises totalTaskNum.
     */
    public boolean addTask(UploadTask task){
        if(isAddComplete){
            return false;
        }
        synchronized (tasks){
            tasks.add(task);
        }
        totalTaskNum++;
        return true;
    }

    /**
     * Must be called after the last addTask, or the worker keeps sleeping and polling and never
     * sends onComplete or onFailed.
     */
    public void setCompleteEvent(){
        this.isAddComplete =true;
    }

    /**
     * An upload already in syncPut is not interrupted; the worker exits at the next loop check,
     * and its pending message reaches a null listener and is ignored.
     */
    public void cleanAndDestroy(){
        isLooping=false;
        isAddComplete=true;
        mListener=null;
        handler.removeCallbacksAndMessages(null);
        synchronized (tasks){
            tasks.removeAll(tasks);
        }
        successTasks.removeAll(successTasks);
        errorTasks.removeAll(errorTasks);
    }

    /**
     * True while a task with this id is queued or uploading, and false once it has finished. The
     * value -1 is the default id of an unset task, so it never matches.
     */
    public boolean checkTaskInUploadingById(int id){
        if(id==-1){
            return false;
        }
        synchronized (tasks){
            UploadTask current=curUploadTask;
            if (current!=null&&current.getId()==id) {
                return true;
            }
            for (UploadTask task : tasks) {
                if (task.getId()==id) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Works like the id check but compares singTime. A task that never had setSingTime called
     * keeps 0, so it matches a query for 0.
     */
    public boolean checkTaskInUploadingBySingTime(long singTime){
        if(singTime==-1){
            return false;
        }
        synchronized (tasks){
            UploadTask current=curUploadTask;
            if (current!=null&&current.getSingTime()==singTime) {
                return true;
            }
            for (UploadTask task : tasks) {
                if (task.getSingTime()==singTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only fileLocalPath and uploadUrl drive the upload; the other fields are carried along so the
     * listener can recognise the task when it gets it back.
     */
    public static class UploadTask
    {
        private int id=-1;
        private int type;
        //local path
        private String fileLocalPath;
        private int fileType;
        //server path
        private String uploadUrl;
        private long singTime;
        private String tag;
        private int[] positions;

        public UploadTask(String fileLocalPath, String uploadUrl) {
            this.fileLocalPath = fileLocalPath;
            this.uploadUrl = uploadUrl;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getSingTime() {
            return singTime;
        }

        public void setSingTime(long singTime) {
            this.singTime = singTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public String getFileLocalPath() {
            return fileLocalPath;
        }

        public void setFileLocalPath(String fileLocalPath) {
            this.fileLocalPath = fileLocalPath;
        }

        public int getFileType() {
            return fileType;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int[] getPositions() {
            return positions;
        }

        public void setPositions(int[] positions) {
            this.positions = positions;
        }
    }

    /**
     * Each callback runs on the handler's thread. The lists passed in are the delegate's own
     * lists, which cleanAndDestroy empties.
     */
    public interface OnUploadTaskStateChangeListener {
        void onProgressChange(boolean isSuccess, UploadTask task);
        void onComplete(ArrayList<UploadTask> successTasks);
        void onFailed(ArrayList<UploadTask> successTasks,ArrayList<UploadTask> errorTasks);
    }

    private UploadManager uploadManager;


    /**
     * Builds a key of the form userid/millis_n/filename, where n comes from nextInt(9999) and
     * ranges from 0 to 9998. For user 42 and file a.jpg with n = 123, the result is
     * 42/<millis>_123/a.jpg.
     */
    public static String getUploadFileName(File file){
        Random random = new Random();
        int x = random.nextInt(9999);
        StringBuffer NetFile = new StringBuffer();
        NetFile.append(UserInfoHelper.getInstance().getUser().getUserid());
        NetFile.append("/");
        NetFile.append(System.currentTimeMillis());
        NetFile.append("_");
        NetFile.append(x + "");
        NetFile.append("/");
        NetFile.append(file.getName());
        return NetFile.toString();
    }
}

/*
 * Plain holder of voice record fields (ids, names, times, training result and URLs) with no
 * behavior; every field is public and starts at the Java default, null or zero.
 */
package com.telvetia.ai.sdk.bean;

public class PvcResult {

    public int sex;
    public String image;
    public String voice_id;
    public String app_id;
    public String user_id;
    public String vcn;
    public long created_time;
    public long updated_time;
    public long vaild_start_time;
    public long vaild_end_time;
    public String task_id;
    public String voice_name;
    public int train_ret;
    public String voice_type;
    public String listen_url;
    public String callBackUrl;
}

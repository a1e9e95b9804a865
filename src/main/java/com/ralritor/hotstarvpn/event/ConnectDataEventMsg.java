package com.ralritor.hotstarvpn.event;

/**
 * Traffic text posted on EventBus: dataIndex 0 carries downloadStr, 1 carries uploadStr.
 */
public class ConnectDataEventMsg {
    public int dataIndex;
    public String downloadStr;
    public String uploadStr;

    public ConnectDataEventMsg(int dataIndex, String downloadStr, String uploadStr) {
        this.dataIndex = dataIndex;
        this.downloadStr = downloadStr;
        this.uploadStr = uploadStr;
    }
}

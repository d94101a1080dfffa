/*
 * Carries a law firm's name and id, a lawyer id, the file and short-video server addresses and the
 * firm's expiry time, on top of whatever BaseBean holds; every accessor is a plain field read or
 * write.
 */
package com.talretra.wwh.lawfirm.data;

public class CheckExpireBean extends BaseBean{
    private String lawFirmName;//	string	律所名称
    private String lawFirmId;//	string	律所顺序号
    private String lawId;//	string	律师顺序号
    private String fileHost;//	string	文件服务器
    private String host;//	string	短视频服务器
    /**
     * Primitive long, so an unset value reads as 0 rather than null.
     */
    private long expireAt;//	number	律所过期时间

    public String getLawFirmName() {
        return lawFirmName;
    }

    public void setLawFirmName(String lawFirmName) {
        this.lawFirmName = lawFirmName;
    }

    public String getLawFirmId() {
        return lawFirmId;
    }

    public void setLawFirmId(String lawFirmId) {
        this.lawFirmId = lawFirmId;
    }

    public String getLawId() {
        return lawId;
    }

    public void setLawId(String lawId) {
        this.lawId = lawId;
    }

    public String getFileHost() {
        return fileHost;
    }

    public void setFileHost(String fileHost) {
        this.fileHost = fileHost;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }
}

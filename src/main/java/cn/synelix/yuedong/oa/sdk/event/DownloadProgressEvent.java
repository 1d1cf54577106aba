/*
 * Carries a download's progress as two byte counts, the expected total and the bytes read so far,
 * with setters so one instance can be updated in place.
 */
package cn.synelix.yuedong.oa.sdk.event;

public class DownloadProgressEvent {


    private long total;
    private long readBytes;

    public DownloadProgressEvent(long total, long readBytes) {
        this.total = total;
        this.readBytes = readBytes;
    }

    public long getReadBytes() {
        return readBytes;
    }

    public void setReadBytes(long readBytes) {
        this.readBytes = readBytes;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}

/*
 * One class covers both directions. The token reply fills accessToken and areaDomain, which are
 * read through getters, while an outgoing body is built by calling setDeviceSerial and
 * setValidateCode on a new instance. Fields never set stay null, and by default the Gson converter
 * used by HelperWs leaves null fields out of the JSON it writes.
 */
package seldetro.com.ihagroy.entities.hikvision;

/**
 * Credentials returned by the Hikvision token call: the access token and the area domain every
 * later call must go to. As the body of the add call it carries the camera: its serial and the
 * verification code the person types. Data is the device-list query and Device one device.
 */
public class RequestHikvision {

    /**
     * No setters: these two arrive only from the token reply and stay null on an instance built
     * locally.
     */
    private String accessToken;
    private String areaDomain;
    /**
     * No getters: these are write-only here and exist for the JSON body of the add call.
     */
    private String deviceSerial;
    private String validateCode;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAreaDomain() {
        return areaDomain;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    /**
     * Device-list query: a page of devices of one site filtered by serial.
     */
    public static class Data {

        /**
         * Plain ints are always written, so page and pageSize go out as 0 unless they are set.
         */
        private int page;
        private int pageSize;
        private String siteId;
        private String deviceSerial;

        public void setPage(int page) {
            this.page = page;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setSiteId(String siteId) {
            this.siteId = siteId;
        }

        public void setDeviceSerial(String deviceSerial) {
            this.deviceSerial = deviceSerial;
        }
    }

    /**
     * One device: its id, category (devicetype) and online state.
     */
    public static class Device {

        private String id;
        private int devicetype;
        private int state;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setDevicetype(int devicetype) {
            this.devicetype = devicetype;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}

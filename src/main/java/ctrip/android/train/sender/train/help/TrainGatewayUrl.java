package ctrip.android.train.sender.train.help;

/**
 * Addresses of the train gateway services that the module calls over HTTP (the host's HTTP
 * client and SOA request path answer them).
 */
public class TrainGatewayUrl {

    /** The gateway's base address; each service is a path under it. */
    public static final String BASE_URL = "https://gateway.train.example/restapi/soa2/";

    /** The gateway services, each with its path under the base address. */
    public enum TrainGatewayRequestType {
        /** Remaining-ticket trend of one train and seat. */
        Train_YupiaoTrend("train/json/YupiaoTrend"),
        /** Banner of the order result page. */
        Train_GetTrainRESULTBANNER("train/json/GetTrainResultBanner");

        private final String path;

        TrainGatewayRequestType(String path) {
            this.path = path;
        }
    }

    /** The full address of the service. */
    public static String getUrl(TrainGatewayRequestType type) {
        return BASE_URL + type.path;
    }
}

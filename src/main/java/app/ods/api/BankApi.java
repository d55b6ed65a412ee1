/*
 * Requests the bank list from the ODS service with the configured bank list URL and the token's
 * headers, and hands the parsed list to the callback.
 */
package app.ods.api;

import java.util.List;

import api.DriverApi;
import app.headers.HeaderUtils;
import app.model.Bank;
import callbacks.ApiCallback;
import callbacks.ResponseHandler;
import config.AppConfig;
import network.ApiClientFactory;

/**
 * Fetches the banks the bank picker offers.
 */
public class BankApi {

    /**
     * Returns before the list arrives; only a parsed body reaches onBanksLoaded, so the list is
     * delivered whole or not at all.
     */
    public static void getBanks(String token, final Callback callback) {
        ApiClientFactory.create("ODS")
                .service(DriverApi.class)
                .getDriverList(
                        AppConfig.INSTANCE.current().getBankListUrl(),
                        HeaderUtils.buildHeaders(token))
                .enqueue(new ResponseHandler<List<Bank>>("ODSGetBankListAPI", callback, true) {
                    @Override
                    protected void onBody(List<Bank> body) {
                        callback.onBanksLoaded(body);
                    }
                });
    }

    public interface Callback extends ApiCallback {
        void onBanksLoaded(List<Bank> banks);
    }
}

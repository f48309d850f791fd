/*
 * Turns each bidding answer into a b2_2 result and adds it to a blocking queue that another thread
 * can wait on. onSuccess passes the bid data with a null error, while onFailure passes null data
 * with the error message; both take two values from the bidder and one from the config.
 */
package app.velmetro;

import com.ironsource.mediationsdk.bidding.BiddingDataCallback;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Handles {@link BiddingDataCallback} responses by adding a {@code b2_2} result
 * to a queue.
 */
public final class BiddingResultCallback implements BiddingDataCallback {

    public final com.ironsource.x1_2 bidder;

    public final com.ironsource.t3 bidConfig;

    /** Queue that receives the results. */
    public final BlockingQueue results;

    public BiddingResultCallback(com.ironsource.x1_2 bidder,
                                 com.ironsource.t3 bidConfig,
                                 ArrayBlockingQueue results) {

        this.bidder = bidder;
        this.bidConfig = bidConfig;
        // Held as the BlockingQueue interface, though the constructor only accepts an
        // ArrayBlockingQueue, which is bounded.
        this.results = results;
    }

    /** {@inheritDoc} */
    @Override
    public void onSuccess(Map<String, Object> bidData) {
        com.ironsource.b2_2 bidResult = new com.ironsource.b2_2(
                bidder.d(),
                bidder.c(),
                bidData,
                com.ironsource.t3.a(bidConfig),
                null
        );


        // add on a full bounded queue throws IllegalStateException instead of waiting.
        results.add(bidResult);
    }

    /** {@inheritDoc} */
    @Override
    public void onFailure(String errorMsg) {
        com.ironsource.b2_2 bidResult = new com.ironsource.b2_2(
                bidder.d(),
                bidder.c(),
                null,
                com.ironsource.t3.a(bidConfig),
                errorMsg
        );


        results.add(bidResult);
    }
}

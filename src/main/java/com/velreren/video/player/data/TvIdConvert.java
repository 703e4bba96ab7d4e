package com.velreren.video.player.data;

import com.velreren.tvapi.KeyValueList;
import com.velreren.tvapi.tv2.Tv2Api;

/**
 * The Class TvIdConvert, a {@link ApiProvider.ApiJob} for converting vrs tv id
 * into qipu id.
 */
final class TvIdConvert extends ApiProvider.ApiJob {

    /**
     * Instantiates a new tv id convert job.
     * 
     * @param params the parameters
     */
    TvIdConvert(Object... params) {
        super(params);
    }

    @Override
    public final Object[] onRun(Object... params) {
        // Single slot filled by the callback; it stays null on failure.
        String[] ry = new String[1];
        Tv2Api.VRS_TO_QIPU_ID.execute(new TvIdConvertCallback(ry), (KeyValueList) params[0],
                (String) params[1]);
        // Only the converted id is returned; conversion errors are not passed back.
        return new Object[] { ry[0] };
    }
}

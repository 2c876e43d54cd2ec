package com.lanronia.sqlengine;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Describes list of all BatchInfo objects received for an SQL execution task.
 *
 */
public class BatchInfoCollection {

    protected List<BatchInfo> batchInfos =
            Collections.synchronizedList(new LinkedList<BatchInfo>());

    protected void add(BatchInfo batchInfo) {
        batchInfos.add(batchInfo);
    }

    /**
     * Gets BatchInfo object which has as first-result-set-id the value
     * supplied as parameter, or immediate preceding batch info object in the
     * list order
     * @param resultSetId the result set id to look for
     * @return the matching or preceding batch info, or null if there is none
     */
    public BatchInfo get(int resultSetId) {
        BatchInfo prevBatchInfo = null;
        synchronized (batchInfos) {
            Iterator<BatchInfo> it = batchInfos.iterator();
            while (it.hasNext()) {
                BatchInfo batchInfo = it.next();
                if (batchInfo.getFirstResultSetId() == resultSetId) {
                    prevBatchInfo = batchInfo;
                    break;
                } else if (batchInfo.getFirstResultSetId() > resultSetId) {
                    break;
                }
                prevBatchInfo = batchInfo;
            }
        }
        return prevBatchInfo;
    }
}

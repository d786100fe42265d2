/*
 * Paged agent for acclaim lists. It supplies MbPageableAgent's hooks: creating an empty
 * AcclaimSheetInfo, parsing JSON into it, building a cache key from the Integer MapKey and
 * fetching raw JSON from RemoteServer.
 */
package com.zalviza.datacenter;

import com.zalviza.show.model.AcclaimSheetInfo;
import com.zalviza.util.MbMapCache;

public class AcclaimSheetInfoAgent extends MbPageableAgent {

    AcclaimSheetInfo CreateTmpData() {
        return new AcclaimSheetInfo();
    }

    boolean Parser(String Json, ListPageAble<?> info, MbMapCache Args) {
        return AcclaimSheetInfo.parser(Json, (AcclaimSheetInfo) info);
    }

    String MakeSearchKey(MbMapCache Args) throws Exception {
        return "MapKey@" + ((Integer) Args.get("MapKey"));
    }

    /**
     * A missing or non-Integer DataType becomes -1 through the swallowed exception and takes the
     * else branch; 1057 and 1061 fetch by Id, and every other type needs ColumnType as an Integer
     * plus PictureId.
     */
    String DataRequest(MbMapCache Args) {
        int dataType = -1;
        try {
            dataType = (Integer) Args.get("DataType");
        } catch (Exception e) {
        }
        String pageNum = (String) Args.get("PageNum");
        String data = null;
        if (dataType == 1057
                || dataType == 1061) {
            String id = (String) Args.get("Id");
            data = RemoteServer.getNewAcclaimList(context, dataType, pageNum, id);
        } else {
            int columnType = (Integer) Args.get("ColumnType");
            String picId = (String) Args.get("PictureId");
            data = RemoteServer.getAcclaimList(context, columnType, pageNum, picId);
        }
        return data;
    }
}

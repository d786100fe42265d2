/*
 * Six callbacks, each receiving a FloorInfo. Four of them also get an int position; onAcclaimPost
 * and onDeletePost take only the FloorInfo.
 */
package com.zalviza.listener;

import com.zalviza.know.model.FloorInfo;

public interface OnPostDetailOperateListener {

    public void onReplyFloor(int position, FloorInfo ReplyFloor);

    public void onDeleteFloor(int position, FloorInfo DeleteFloor);

    public void onAcclaimFloor(int position, FloorInfo AcclaimFloor);

    public void onAcclaimPost(FloorInfo AcclaimPost);

    public void onSetSatisfy(int position, FloorInfo Satisfy);

    public void onDeletePost(FloorInfo DeletePost);

}

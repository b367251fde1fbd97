/*
 * Runs through TaskDispatcher when ComicPicLoader.loadPageList posts it, requesting
 * buildPicUrl(partId) and checking the reply in stages: a body is present, the body is JSON,
 * success is "OK" with a result present, and the result parses as a list. The first stage that
 * fails calls notifyLoadFailed and stops; a list that passes every stage goes to
 * PageListParseTask, which fills the loader's pages.
 */
package cn.welbeno.reader;

import cn.welbeno.base.log.Logger;
import cn.welbeno.base.net.HttpUtils;
import cn.welbeno.base.utils.JsonUtils;
import cn.welbeno.message.MessageManager;
import cn.welbeno.message.SimpleMessageRunnable;

import java.util.ArrayList;
import java.util.Map;

/**
 * Fetches a part's page list from the network and hands parsing to the MessageManager.
 */
class PageListRequestTask extends SimpleMessageRunnable {
    final ComicPicLoader owner;

    PageListRequestTask(ComicPicLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void dispatch() {
        String url = this.owner.buildPicUrl(this.owner.source.partId);
        String response = HttpUtils.get(url);

        // A null body from HttpUtils.get counts as a failed request.
        if (response == null) {
            this.owner.notifyLoadFailed();
            return;
        }

        Map parsedResponse = JsonUtils.parseMap(response);
        if (parsedResponse == null) {
            Logger.debug("ComicPicRequest", "return data not json,data = " + response);
            this.owner.notifyLoadFailed();
            return;
        }

        String status = (String) parsedResponse.get("success");
        String resultStr = (String) parsedResponse.get("result");

        // A response without success "OK" or without a result is a failure too.
        if (status == null || !status.equals("OK") || resultStr == null) {
            this.owner.notifyLoadFailed();
            return;
        }

        // The result field is itself a JSON string, and it must parse to a list.
        ArrayList pageList = JsonUtils.parseList(resultStr);

        if (pageList == null) {
            this.owner.notifyLoadFailed();
            return;
        }

        MessageManager.getInstance().post(new PageListParseTask(this, pageList));
    }
}

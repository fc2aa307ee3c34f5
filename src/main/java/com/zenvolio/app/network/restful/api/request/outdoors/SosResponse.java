/*
 * Carries an interest's emergency help in two lists, t1 of SosPhone and t2 of SosWord, each null
 * unless the answer carries it.
 */
package com.zenvolio.app.network.restful.api.request.outdoors;

import com.zenvolio.app.module.outdoors.bean.SosPhone;
import com.zenvolio.app.module.outdoors.bean.SosWord;
import com.zenvolio.core.network.restful.api.AbstractResponse;

import java.util.List;

/**
 * An interest's emergency help: T1 the phone numbers, T2 the phrases to say.
 */
public class SosResponse extends AbstractResponse {
    private List<SosPhone> t1;
    private List<SosWord> t2;

    public List<SosPhone> getT1() {
        return t1;
    }

    public List<SosWord> getT2() {
        return t2;
    }
}

// Stand-in for Umeng's feedback SDK entry point: hands out the device-local conversation.
package com.umeng.fb;

import android.content.Context;
import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public Conversation getDefaultConversation() {
        return new Conversation(context);
    }
}

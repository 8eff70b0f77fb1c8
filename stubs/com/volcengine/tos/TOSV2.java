// Stand-in for the Volcano Engine TOS SDK (com.volcengine.tos), not served: the client interface.
package com.volcengine.tos;

import com.volcengine.tos.model.object.PutObjectFromFileInput;
import com.volcengine.tos.model.object.PutObjectFromFileOutput;

public interface TOSV2 {

    PutObjectFromFileOutput putObjectFromFile(PutObjectFromFileInput input) throws TosException;
}

/*
 * Single-method callback that hands back a token string; extending Serializable lets
 * implementations be serialized.
 */
package com.rennodor.base.callback;

import java.io.Serializable;

public interface TokenCallback extends Serializable
{
    void onToken(String token);
}

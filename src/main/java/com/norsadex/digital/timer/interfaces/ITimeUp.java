/*
 * Single timeUp callback, declared Serializable so implementations can be stored in serialized
 * form.
 */
package com.norsadex.digital.timer.interfaces;

import java.io.Serializable;

public interface ITimeUp extends Serializable {
         public void timeUp();
}

/*
 * Empty interface that declares no methods, so implementing it adds no behaviour.
 */
package com.zenreno.zal.picturesedit.callbacks;

public interface Marker {

}

package com.daltedex.business.func.hades;

/**
 * A ready-made ad template for HadesManager.showEmbeddedUseTemplate.
 */
public interface BBaseTemplate {
}

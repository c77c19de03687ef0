/*
 * Configuration, transaction and MPI check clients extend this, so each shares cancel.
 */
package lib.visanet.com.pe.visanetlib.data.repository;

/**
 * Common part of every REST client: a way to drop pending work.
 */
public interface VisaNetBaseAPI {
    void cancel();
}

package seldetro.com.ihagroy.responses;

/**
 * Reply to setting the default camera; no field is read.
 */
public class CamaraPredeterminadaResponse {
}

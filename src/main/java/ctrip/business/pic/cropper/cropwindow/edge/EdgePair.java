package ctrip.business.pic.cropper.cropwindow.edge;

/**
 * A pair of edges consisting of primary and secondary edges. If both this edge pair are not empty
 * (both edges are not null), they will form a coordinate system.
 */
public class EdgePair {
  /**
   * Both edges must be non-null before the pair is used as a coordinate system.
   */
  public Edge primary;
  public Edge secondary;

  public EdgePair(Edge primary, Edge secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }
}

package unnamed;

/**
 * Three pools built with capacity 256 each, plus a 32-slot tile array.
 */
public class ResourceCache {
    Pool<Sprite> photoCache = new BoundedCache<Sprite>(256);
    Pool<Sprite> thumbnailCache = new BoundedCache<Sprite>(256);
    Pool<Tile> tileCache = new BoundedCache<Tile>(256);
    Tile[] tiles = new Tile[32];
}

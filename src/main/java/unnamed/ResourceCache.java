package unnamed;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.SolverVariable;
import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

/**
 * Three pools built with capacity 256 each, plus a 32-slot tile array.
 */
public class ResourceCache {
    Pool<ArrayRow> photoCache = new SimplePool<ArrayRow>(256);
    Pool<ArrayRow> thumbnailCache = new SimplePool<ArrayRow>(256);
    Pool<SolverVariable> tileCache = new SimplePool<SolverVariable>(256);
    SolverVariable[] tiles = new SolverVariable[32];
}

package via.rider.activities;

public abstract class MapActivity extends BaseMapActivity {
}

package matrix.db;

import java.util.*;
import jakarta.json.*;

public class BusinessObjectWithSelectList extends ArrayList<BusinessObjectWithSelect> {
}
